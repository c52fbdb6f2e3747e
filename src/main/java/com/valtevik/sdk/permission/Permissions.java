/*
 * Three outcomes of a permission check: granted, denied or not found.
 */
package com.valtevik.sdk.permission;

enum Permissions {
  GRANTED,
  DENIED,
  NOT_FOUND
}
