/*
 * Holds only the nested Type enum, which declares no constants.
 */
package app.core;

/**
 * Request descriptor whose type an ApiResult may carry.
 */
public final class ApiRequest {

    public enum Type {
    }
}
