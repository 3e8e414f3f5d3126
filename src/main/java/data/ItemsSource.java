package data;

import java.util.List;

/** A source of list items that may still be loading. */
public interface ItemsSource<T> {

    List<T> getItems();

    boolean isLoaded();
}
