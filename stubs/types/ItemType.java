/*
 * Stand-in for the Play Services scope/item type enumeration.
 */
package types;

public enum ItemType {
    DEFAULT
}
