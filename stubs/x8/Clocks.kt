/*
 * Stand-in for Firebase transport's clocks (z4.a_2 under other names) and its work scheduler.
 */
package x8

typealias ClockSource = z4.a_2
typealias TimeSource = z4.a_2

interface SchedulerSource
