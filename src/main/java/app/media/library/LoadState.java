/*
 * Load progress of a MusicLibrary: not loaded or failed, scanning, or loaded.
 */
package app.media.library;

public enum LoadState {
  NON_INITIALIZED,
  INITIALIZING,
  INITIALIZED
}
