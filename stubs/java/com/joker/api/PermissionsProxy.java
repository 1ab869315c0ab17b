// Stand-in for the Permissions4M proxy type (the class its annotation processor generates for an
// activity, named <activity class>$$PermissionsProxy).
package com.joker.api;

public interface PermissionsProxy<T> {

    void granted(T object, int code);
}
