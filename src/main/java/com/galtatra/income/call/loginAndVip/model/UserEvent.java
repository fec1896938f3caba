/*
 * Declares an empty class with no fields or methods.
 */
package com.galtatra.income.call.loginAndVip.model;

public class UserEvent {
}
