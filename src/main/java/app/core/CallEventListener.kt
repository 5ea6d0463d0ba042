/*
 * Defines hooks that are invoked as a call moves through its stages: start, DNS, connecting,
 * request, response, and end or failure, plus cache outcomes. Every hook has an empty body, so
 * subclasses override only the events they need. A Factory builds one listener per call, and NOOP
 * is a shared listener that ignores every event.
 */
package app.core

import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy

/**
 * A listener for metrics events occurring on a call.
 * Every callback does nothing by default.
 */
abstract class CallEventListener {

    open fun onCallStart(call: Call) {}
    open fun onDnsStart(call: Call, domainName: String) {}
    open fun onDnsEnd(call: Call, domainName: String, inetAddressList: List<*>) {}
    open fun onConnectStart(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?
    ) {}

    open fun onSecureConnectStart(call: Call) {}
    open fun onSecureConnectEnd(call: Call, handshake: Handshake?) {}
    open fun onConnectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
    ) {}

    /**
     * Receives the IOException that ended the connect attempt; the protocol may be null.
     */
    open fun onConnectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
        ioe: IOException
    ) {}

    open fun onConnectionAcquired(call: Call, connection: Connection) {}
    open fun onConnectionReleased(call: Call, connection: Connection) {}
    open fun onRequestHeadersStart(call: Call) {}
    open fun onRequestHeadersEnd(call: Call, request: Request) {}
    open fun onRequestBodyStart(call: Call) {}
    open fun onRequestBodyEnd(call: Call, byteCount: Long) {}
    open fun onProxySelectStart(call: Call, url: HttpUrl) {}
    open fun onProxySelectEnd(call: Call, url: HttpUrl, proxies: List<*>) {}
    open fun onRequestFailed(call: Call, ioe: IOException) {}
    open fun onResponseHeadersStart(call: Call) {}
    open fun onResponseHeadersEnd(call: Call, response: Response) {}
    open fun onResponseBodyStart(call: Call) {}
    open fun onResponseBodyEnd(call: Call, byteCount: Long) {}
    open fun onResponseFailed(call: Call, ioe: IOException) {}
    open fun onResponseEnd(call: Call, response: Response) {}
    open fun onCallFailed(call: Call, ioe: IOException) {}
    open fun onCallEnd(call: Call) {}
    open fun onCacheHit(call: Call, response: Response) {}
    open fun onCacheMiss(call: Call) {}
    open fun onCacheConditionalHit(call: Call, cachedResponse: Response) {}

    /**
     * Creates a listener for a given call, so that a listener can keep state belonging to that
     * call alone.
     */
    interface Factory {
        fun create(call: Call): CallEventListener
    }

    companion object {
        /**
         * JvmField exposes NOOP to Java as a static field rather than through a companion getter.
         */
        @JvmField
        val NOOP: CallEventListener = object : CallEventListener() {}
    }
}
