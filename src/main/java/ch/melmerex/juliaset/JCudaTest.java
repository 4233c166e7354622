/*
 * An empty class with no members or behaviour.
 */
package ch.melmerex.juliaset;

public class JCudaTest {
}
