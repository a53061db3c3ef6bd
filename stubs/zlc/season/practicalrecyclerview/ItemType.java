// Stand-in for practicalrecyclerview's ItemType (zlc.season.practicalrecyclerview), which no registry serves.
package zlc.season.practicalrecyclerview;

/**
 * An item that names its view type.
 */
public interface ItemType {
    int itemType();
}
