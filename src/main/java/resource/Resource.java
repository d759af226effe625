/*
 * Holds one immutable value of type T, set at construction and read through getData.
 */
package resource;

/**
 * One value handed from a view model to its screen through LiveData.
 */
public class Resource<T> {

    private final T data;

    public Resource(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
