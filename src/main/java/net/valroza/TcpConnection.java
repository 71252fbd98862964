/*
 * Manages one socket connection: the socket, its buffered output stream and a PacketReader, with a
 * read/write lock over their state. isConnected takes the read lock, while disconnect takes the
 * write lock, stops the reader and then closes input, output and socket in that order.
 * writeFrameHeader writes straight into the buffered stream and takes no lock.
 */
package net.valroza;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.net.SocketFactory;

import com.hierynomus.protocol.transport.PacketHandlers;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TcpConnection {
  public final Logger logger = LoggerFactory.getLogger(TcpConnection.class);

  public final SocketFactory socketFactory;
  public final int frameSize;
  public final PacketHandlers handlers;

  public Socket socket;
  public BufferedOutputStream outputStream;
  public PacketReader reader;

  public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

  public TcpConnection(SocketFactory socketFactory, int frameSize, PacketHandlers handlers) {
    new lb.a_2();
    this.frameSize = frameSize;
    this.socketFactory = socketFactory;
    this.handlers = handlers;
  }

  @SneakyThrows
  public final void disconnect() {
    // This check runs without the write lock so that disconnecting when already disconnected stays
    // cheap. It is repeated under the lock because another thread may disconnect in between.
    if (!this.isConnected()) return;

    lock.writeLock().lock();
    try {
      // This calls isConnected while holding the write lock. That does not deadlock, because a
      // ReentrantReadWriteLock lets the write-lock holder also take the read lock.
      if (this.isConnected()) {
        // Stop the reader thread before closing the streams it reads from.
        this.reader.logger.debug("Stopping PacketReader...");
        this.reader.stopped.set(true);
        this.reader.thread.interrupt();

        if (this.socket.getInputStream() != null) this.socket.getInputStream().close();

        OutputStream outputStream = this.outputStream;
        if (outputStream != null) {
          outputStream.close();
          // Clearing the fields makes isConnected report false from now on.
          this.outputStream = null;
        }

        if (this.socket != null) {
          this.socket.close();
          this.socket = null;
        }
      }
    } finally {
      lock.writeLock().unlock();
    }
  }

  public final boolean isConnected() {
    lock.readLock().lock();
    try {
      return this.socket != null && this.socket.isConnected() && !this.socket.isClosed();
    } finally {
      lock.readLock().unlock();
    }
  }

  /** Writes a zero byte followed by the 24-bit big-endian frame size. */
  public final void writeFrameHeader(int size) throws IOException {
    // Example: size 70000 (0x011170) gives the bytes 00 01 11 70. Only sizes up to 16,777,215 fit
    // in the three size bytes.
    this.outputStream.write(0);
    this.outputStream.write((byte) (size >> 16));
    this.outputStream.write((byte) (size >> 8));
    this.outputStream.write((byte) (size & 0xFF));
  }
}
