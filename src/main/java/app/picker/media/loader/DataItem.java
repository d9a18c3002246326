package app.picker.media.loader;

import java.util.ArrayList;
import java.util.List;

/**
 * One media folder: its path as id, its name, and the media found in it.
 */
public class DataItem<T> {
    public String id;
    public String name;
    public List<T> items = new ArrayList<>();
}
