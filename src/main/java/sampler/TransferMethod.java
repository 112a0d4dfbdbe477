/*
 * Any is only a query value: canSend accepts it when at least one method is allowed.
 */
package sampler;

public enum TransferMethod {
    Any,
    Embedded,
    EmbeddedOld,
    TcpSocket;
}
