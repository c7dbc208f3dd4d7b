/*
 * Stand-in backend: the endpoints of sign-in, points, coupons, enterprise departments and staff.
 */
package stubserver;

class My {

    static void register(final BackendServer server) {
    }
}
