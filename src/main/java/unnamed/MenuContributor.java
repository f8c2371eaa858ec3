package unnamed;

import androidx.core.view.MenuProvider;

/** Adds items to an options menu and handles their selection (androidx's MenuProvider). */
public interface MenuContributor extends MenuProvider {
}
