/*
 * Abstract type with no members of its own; everything comes from FileUtils2.
 */
package app.sequence;

import app.coroutines.FileUtils2;

public abstract class SequenceBase extends FileUtils2 {
}
