/*
 * Kinds of user interaction stored as an analytics event's type.
 */
package app.analytics;

public enum ClickType {
	Click,
	View,
	FlipUp,
	FlipDown,
	Browse,
	Status,
	Start,
	End,
	NetworkIssue,
	Flip,
	Confirm,
	Cancel,
	Failed,
	Success,
	SwipeLeft,
}
