package app.db;

import a.b.c.f;

/**
 * Holds a database helper in a public field; nothing in this class assigns it.
 */
public class ConnectionHolder extends f {

    public AstorgaDbHelper connection;
}
