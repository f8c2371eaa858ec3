package unnamed;

/** What hosts a grade's animation (the animator task keeps none of it). */
public interface AnimationHost {
}
