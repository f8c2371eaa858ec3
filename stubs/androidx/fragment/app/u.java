package androidx.fragment.app;

/**
 * Stand-in for an obfuscated name of the fragment library that no registry serves: the operation
 * that a special effect belongs to. Library copies only name its type.
 */
public class u {
}
