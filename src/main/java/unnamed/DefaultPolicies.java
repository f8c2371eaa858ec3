/*
 * Four shared PermissionRequestCallback constants covering every combination of a policy (none or
 * Policy.DEFAULT) with the boolean argument set or cleared.
 */
package unnamed;

public abstract class DefaultPolicies {

    public static final PermissionRequestCallback primaryDefault =
            new PermissionRequestCallback(null, false);

    public static final PermissionRequestCallback primaryUidEnabled =
            new PermissionRequestCallback(null, true);

    public static final PermissionRequestCallback defaultNoUid =
            new PermissionRequestCallback(Policy.DEFAULT, false);

    public static final PermissionRequestCallback defaultUidEnabled =
            new PermissionRequestCallback(Policy.DEFAULT, true);
}
