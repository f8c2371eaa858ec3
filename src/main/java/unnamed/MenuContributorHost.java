package unnamed;

/** Hosts the contributors of an options menu. */
public interface MenuContributorHost {
    /**
     * Asks for the menu to be built again, so the contributors add their items anew.
     */
    void invalidateMenu();

    void addMenuContributor(MenuContributor contributor);

    void removeMenuContributor(MenuContributor contributor);
}
