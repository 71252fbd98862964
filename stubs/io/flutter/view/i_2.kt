/* Stand-in for a Flutter engine view callback type under its shortened name; the code calls none of its members. */
package io.flutter.view

interface i_2
