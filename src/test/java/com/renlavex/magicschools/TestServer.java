package com.renlavex.magicschools;

import org.junit.rules.ExternalResource;

import server.BackendServer;

/** Runs the backend stand-in for one test, at the port of the app's server_url setting. */
public class TestServer extends ExternalResource {

    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        // Each test gets a fresh server, so no state from one test's calls reaches the next.
        server = new BackendServer();
        server.start(8090);
    }

    @Override
    protected void after() {
        // Stopping frees port 8090, so the next test's server can bind to it again.
        server.stop();
    }
}
