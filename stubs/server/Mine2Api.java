/*
 * Part of the server stand-in (see StubServer): orders, reviews, favourites, follows, letters, score mall, appointments.
 */
package server;

public class Mine2Api {

	static void register(final StubServer s) {
	}
}
