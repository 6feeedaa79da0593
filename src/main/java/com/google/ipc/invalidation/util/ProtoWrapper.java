package com.google.ipc.invalidation.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.InternalBase;

/**
 * The base class of the protocol buffer wrapper classes.
 */
public abstract class ProtoWrapper extends InternalBase {
  /**
   * A constant empty list. It is made immutable in case someone tries to use
   * it. It should never be modified.
   */
  @SuppressWarnings("unchecked")
  private static final List<?> emptyList =
      Collections.unmodifiableList(new ArrayList(0));

  /**
   * Cache for the hash code of this message, to avoid recomputing. It is set to
   * {@code -1} when it is not cached.
   */
  private int hashCodeCache = -1;

  /**
   * Returns the hash code, computing and caching it on first use.
   */
  @Override
  public final int hashCode() {
    // Two threads may both compute the hash on first use. They store the same value only if
    // computeHashCode always returns the same result for unchanged content.
    if (hashCodeCache == -1) {
      // Hashing can be expensive for large objects, so compute it only once.
      // A computed -1 is stored as 0 to keep it apart from the "not cached" marker.
      int newHashCode = computeHashCode();
      // Any computed 0 or -1 is therefore returned as 0, so those two hashes collide.
      hashCodeCache = (newHashCode == -1) ? 0 : newHashCode;
    }
    return hashCodeCache;
  }

  /**
   * Computes the hash code of this object.
   *
   * @return hash code of the class.
   */
  protected abstract int computeHashCode();

  /**
   * An exception that represents failures to validate a protocol buffer.
   */
  public static final class ValidationException extends Exception {
    /**
     * Checked, so callers must handle a failed validation explicitly.
     */
    public ValidationException() {
      // Default constructor.
    }
  }

  /**
   * A runtime exception that represents arguments not matching validation
   * requirements.
   */
  public static final class ValidationArgumentException extends IllegalArgumentException {
    /**
     * Unchecked, unlike ValidationException, so argument failures need no throws clause.
     */
    public ValidationArgumentException() {
      // Default constructor.
    }
  }
}
