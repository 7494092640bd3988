/*
 * Stand-in for the support library's activity base class that the app's activities extend
 * (android.support.v7.a.f in the shipped build). No registry serves it as a jar; the app calls
 * none of its members, so it is a plain android.app.Activity.
 */
package android.support.v7.a;

public class f extends android.app.Activity {
}
