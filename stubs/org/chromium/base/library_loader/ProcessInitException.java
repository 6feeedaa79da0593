// Stands in for Chromium's org.chromium.base.library_loader.ProcessInitException (host browser).
package org.chromium.base.library_loader;

/**
 * Thrown when the browser's native side cannot be started.
 */
public class ProcessInitException extends Exception {
}
