/*
 * Orders media lists by a numeric order code. Category 0 compares AudioItem objects, and every
 * other category compares ObjMediaWrapper objects in the same way. Each field has a pair of codes:
 * the even one is ascending, and the odd one is the same comparison with the operands swapped,
 * matching the pairs that PrefUtils.getSortOrder returns. A code not listed for the category makes
 * every pair compare equal.
 */
package app.util.media;

import java.util.Comparator;

import app.model.AudioItem;
import video.player.audio.player.music.video.obj.ObjMediaWrapper;

public final class MediaWrapperComparator implements Comparator {
    public final int category;
    public final int order;

    /**
     * The arguments come in the order order, then category.
     */
    public MediaWrapperComparator(int order, int category) {
        this.category = category;
        this.order = order;
    }

    @Override
    public final int compare(Object o, Object o1) {
        switch (this.category) {
            case 0:
                AudioItem audioItem = (AudioItem) o;
                AudioItem audioItem2 = (AudioItem) o1;
                switch (this.order) {
                    case 100:
                        // Titles are compared without case, so apple sorts before Banana.
                        return audioItem.getTitle().compareToIgnoreCase(audioItem2.getTitle());
                    case 101:
                        return audioItem2.getTitle().compareToIgnoreCase(audioItem.getTitle());
                    case 102:
                        // Items are ordered by the natural ordering of the value that getDateAdded
                        // returns.
                        return audioItem.getDateAdded().compareTo(audioItem2.getDateAdded());
                    case 103:
                        return audioItem2.getDateAdded().compareTo(audioItem.getDateAdded());
                    case 104:
                        // The result is positive when the first item has more videos, so 104 puts
                        // the smallest counts first.
                        return audioItem.getVideoCount() - audioItem2.getVideoCount();
                    case 105:
                        return audioItem2.getVideoCount() - audioItem.getVideoCount();
                    // Returns zero for an unknown code, so a stable sort leaves the list as it
                    // was.
                    default:
                        return 0;
                }
            case 1:
                ObjMediaWrapper objMediaWrapper = (ObjMediaWrapper) o;
                ObjMediaWrapper objMediaWrapper2 = (ObjMediaWrapper) o1;
                switch (this.order) {
                    case 106:
                        return objMediaWrapper.name.compareToIgnoreCase(objMediaWrapper2.name);
                    case 107:
                        return objMediaWrapper2.name.compareToIgnoreCase(objMediaWrapper.name);
                    case 108:
                        // Boxing to Long compares the timestamps without the overflow that a
                        // subtraction into an int could give.
                        return Long.valueOf(objMediaWrapper.lastModified).compareTo(Long.valueOf(objMediaWrapper2.lastModified));
                    case 109:
                        return Long.valueOf(objMediaWrapper2.lastModified).compareTo(Long.valueOf(objMediaWrapper.lastModified));
                    case 110:
                        return Long.valueOf(objMediaWrapper.length).compareTo(Long.valueOf(objMediaWrapper2.length));
                    case 111:
                        return Long.valueOf(objMediaWrapper2.length).compareTo(Long.valueOf(objMediaWrapper.length));
                    case 112:
                        // Full paths are compared without case, so files group by their folder
                        // path before their name.
                        return objMediaWrapper.path.compareToIgnoreCase(objMediaWrapper2.path);
                    case 113:
                        return objMediaWrapper2.path.compareToIgnoreCase(objMediaWrapper.path);
                    default:
                        return 0;
                }
            // This branch is identical to case 1, so categories other than 0 and 1 sort exactly
            // like category 1.
            default:
                ObjMediaWrapper objMediaWrapper3 = (ObjMediaWrapper) o;
                ObjMediaWrapper objMediaWrapper4 = (ObjMediaWrapper) o1;
                switch (this.order) {
                    case 106:
                        return objMediaWrapper3.name.compareToIgnoreCase(objMediaWrapper4.name);
                    case 107:
                        return objMediaWrapper4.name.compareToIgnoreCase(objMediaWrapper3.name);
                    case 108:
                        return Long.valueOf(objMediaWrapper3.lastModified).compareTo(Long.valueOf(objMediaWrapper4.lastModified));
                    case 109:
                        return Long.valueOf(objMediaWrapper4.lastModified).compareTo(Long.valueOf(objMediaWrapper3.lastModified));
                    case 110:
                        return Long.valueOf(objMediaWrapper3.length).compareTo(Long.valueOf(objMediaWrapper4.length));
                    case 111:
                        return Long.valueOf(objMediaWrapper4.length).compareTo(Long.valueOf(objMediaWrapper3.length));
                    case 112:
                        return objMediaWrapper3.path.compareToIgnoreCase(objMediaWrapper4.path);
                    case 113:
                        return objMediaWrapper4.path.compareToIgnoreCase(objMediaWrapper3.path);
                    default:
                        return 0;
                }
        }
    }
}
