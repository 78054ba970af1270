/*
 * Declares no members, so all of its behavior is inherited from the support-library FileProvider.
 */
package com.quanoria.provide;

import android.support.v4.content.FileProvider;

public class BestsignFileProvider extends FileProvider {
    // 空提供者
}
