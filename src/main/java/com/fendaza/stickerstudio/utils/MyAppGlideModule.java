package com.fendaza.stickerstudio.utils;

import unnamed.GlideModuleBase;

/**
 * All behaviour is inherited from GlideModuleBase; nothing is added here.
 */
public final class MyAppGlideModule extends GlideModuleBase {
}
