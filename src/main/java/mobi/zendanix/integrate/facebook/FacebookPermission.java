/*
 * An enum that pairs each Facebook permission name with whether it is a read permission;
 * USER_FRIENDS is its only constant, marked as read.
 */
package mobi.zendanix.integrate.facebook;

/**
 * Facebook 权限: toString() gives the permission name the SDK expects.
 */
public enum FacebookPermission {
    USER_FRIENDS("user_friends", true);

    private final String permission;
    private final boolean read;

    FacebookPermission(String permission, boolean read) {
        this.permission = permission;
        this.read = read;
    }

    public boolean isRead() {
        return read;
    }

    @Override
    public String toString() {
        return permission;
    }
}
