/*
 * Activity base whose only addition is a public connection field of type AstorgaDbHelper.
 */
package app.db;

import androidx.appcompat.app.AppCompatActivity;

public class ConnectionHolder extends AppCompatActivity {

    public AstorgaDbHelper connection;
}
