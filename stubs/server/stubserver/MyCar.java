/*
 * Stand-in backend: the endpoints of the user's cars, their locations, violations, repairs and service orders.
 */
package stubserver;

class MyCar {

    static void register(final BackendServer server) {
    }
}
