/*
 * The reading side of a TcpConnection: the thread that reads its packets, that thread's logger and
 * the flag that stops it.
 */
package net.valroza;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PacketReader {
  public final qj.b_2 logger = qj.d_2.b(PacketReader.class);
  public final AtomicBoolean stopped = new AtomicBoolean();
  public Thread thread;
}
