/*
 * The reading side of a TcpConnection: the thread that reads its packets, that thread's logger and
 * the flag that stops it.
 */
package net.valroza;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PacketReader {
  public final Logger logger = LoggerFactory.getLogger(PacketReader.class);
  public final AtomicBoolean stopped = new AtomicBoolean();
  public Thread thread;
}
