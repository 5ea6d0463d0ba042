/*
 * Routes TLS socket calls to a lazily created adapter that the factory produces for the first
 * matching socket. After that, every call reuses the same cached adapter.
 */
package app.core

import javax.net.ssl.SSLSocket

/**
 * 延迟创建并缓存与 socket 匹配的适配器，后续调用都委托给它。
 */
class DelegatingSocketAdapter(private val socketAdapterFactory: SocketAdapterFactory) :
  TlsSocketAdapter {
  /**
   * Set once by findDelegate and never cleared, so later sockets reuse the first adapter.
   */
  private var delegate: TlsSocketAdapter? = null
  override fun isSupported(sslSocket: SSLSocket) =
    socketAdapterFactory.matchesSocket(sslSocket)

  /**
   * Reports ALPN support unconditionally, even before a delegate exists.
   */
  override fun supportsAlpn() = true

  override fun selectedProtocol(sslSocket: SSLSocket): String? =
    findDelegate(sslSocket)?.selectedProtocol(sslSocket)

  /**
   * Does nothing when no delegate can be found for this socket.
   */
  override fun configureTls(
    sslSocket: SSLSocket,
    hostname: String?,
    protocols: List<@JvmSuppressWildcards Protocol>
  ): Unit = findDelegate(sslSocket)?.configureTls(sslSocket, hostname, protocols) ?: Unit

  /**
   * Synchronized so that concurrent first calls create at most one adapter.
   */
  @Synchronized
  fun findDelegate(socket: SSLSocket): TlsSocketAdapter? {
    if (delegate == null && socketAdapterFactory.matchesSocket(socket))
      delegate = socketAdapterFactory.createAdapter(socket)
    return delegate
  }

  interface SocketAdapterFactory {
    fun matchesSocket(sslSocket: SSLSocket): Boolean
    fun createAdapter(sslSocket: SSLSocket): TlsSocketAdapter
  }
}
