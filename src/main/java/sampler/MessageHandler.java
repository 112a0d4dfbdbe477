/*
 * Callback that receives one untyped value for each call.
 */
package sampler;

interface MessageHandler {
	public void accept(Object value);
}
