/*
 * Stand-in for Firebase's heartbeat controller (the heartbeats go to Firebase's servers, which are
 * not rebuilt): what it is built from, and the consumers that ask for heartbeats.
 */
package heartbeat

import android.content.Context
import components.Provider
import java.util.concurrent.Executor
import useragent.UserAgentSource

interface HeartBeatController

interface HeartBeatConsumer

class DefaultHeartBeatController(val context: Context, val persistenceKey: String,
    val consumers: Provider<Set<HeartBeatConsumer>>, val userAgent: Provider<UserAgentSource>, val executor: Executor) :
    HeartBeatController
