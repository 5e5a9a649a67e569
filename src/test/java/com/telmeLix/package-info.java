/**
 * Runs this package's tests with Robolectric native graphics, so canvases draw real pixels.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.telmeLix;

import org.robolectric.annotation.GraphicsMode;
