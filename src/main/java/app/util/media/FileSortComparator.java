/*
 * Orders FileItem objects by the field that sortField selects: 0 by extension, 1 by modification
 * time, 2 by name, and any other value by length.
 */
package app.util.media;

import java.util.Comparator;

import app.model.FileItem;

public final class FileSortComparator implements Comparator {
    public final boolean ascending;
    public final int sortField;

    public FileSortComparator(int sortField, boolean ascending) {
        this.sortField = sortField;
        this.ascending = ascending;
    }

    @Override
    public final int compare(Object o, Object o1) {
        FileItem left = (FileItem) o;
        FileItem right = (FileItem) o1;
        // Descending order comes from swapping the operands, so one flag reverses every field.
        if (!this.ascending) {
            FileItem tmp = right;
            right = left;
            left = tmp;
        }
        switch (this.sortField) {
            case 0:
                // Field 0 compares the lower-case extension, while field 2 compares the file name
                // in lower case.
                return left.extension.compareTo(right.extension);
            case 1:
                // Long.compareTo is used instead of subtraction, so millisecond values never
                // overflow an int result.
                return Long.valueOf(left.file.lastModified()).compareTo(Long.valueOf(right.file.lastModified()));
            case 2:
                return left.file.getName().toLowerCase().compareTo(right.file.getName().toLowerCase());
            default:
                return Long.valueOf(left.file.length()).compareTo(Long.valueOf(right.file.length()));
        }
    }
}
