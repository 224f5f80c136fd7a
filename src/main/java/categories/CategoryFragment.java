package categories;

import app.fragment.CacheFragment;

/**
 * The page type 12 of the main screen (a category list): the main screen only recognises it when
 * restoring its current page.
 */
public class CategoryFragment extends CacheFragment {
}
