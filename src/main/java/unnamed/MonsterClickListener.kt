package unnamed

/** Told when the mascot is tapped. */
interface MonsterClickListener {
    /**
     * Called on each tap, with no details of the tap.
     */
    fun onMonsterClicked()
}
