/*
 * Receives the result code, alias and tags of one alias request.
 */
package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the push SDK's alias/tag callback (no push SDK jar is served by a registry).
 */
public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
