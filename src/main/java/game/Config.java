/*
 * An empty class with no fields, methods or constructor beyond Java's default one.
 */
package game;

public class Config {
}
