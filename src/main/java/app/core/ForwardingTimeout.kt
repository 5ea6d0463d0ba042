package app.core

import java.io.InterruptedIOException
import java.util.concurrent.TimeUnit
import app.core.iz1

/**
 * A timeout which forwards to another timeout. Subclasses can override methods to adjust the
 * behavior.
 */
open class ForwardingTimeout(delegate: iz1) : iz1()
{
  /**
   * Every method reads delegate at call time, so a replacement through setDelegate applies from
   * the next call on.
   */
  var delegate: iz1 = delegate
    private set

  /** Replaces the timeout that calls are forwarded to and returns this timeout. */
  fun setDelegate(delegate: iz1): ForwardingTimeout
  {
    this.delegate = delegate;
    return this;
  }

  /**
   * Returns the delegate's result, not this, so chained calls continue on that result.
   */
  override fun g(timeout: Long, unit: TimeUnit): iz1
  {
    return delegate.g(timeout, unit);
  }

  @Throws(InterruptedIOException::class)
  override fun f()
  {
    return delegate.f();
  }

  override fun e(): Boolean
  {
    return delegate.e();
  }

  override fun c(): Long
  {
    return delegate.c();
  }

  override fun d(deadlineNanoTime: Long): iz1
  {
    return delegate.d(deadlineNanoTime);
  }

  override fun a(): iz1
  {
    return delegate.a();
  }

  override fun b(): iz1
  {
    return delegate.b();
  }
}
