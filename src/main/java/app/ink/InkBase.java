package app.ink;

/**
 * The base of InkLevel. Nothing in the program calls into it, so it holds no members.
 */
public class InkBase {
}
