/* Firebase's app under another name (see h7/AppInstance.kt). */
package appcore

typealias FirebaseAppHolder = h7.AppInstance
