/*
 * Declares a member-less javax.inject scope annotation for tagging scoped bindings.
 */
package kr.co.zalsario.wire.injection.scopes;

import javax.inject.Scope;

@Scope
public @interface TabScope {
}
