package com.syvilia.yet.sct.generator.c;

import com.google.common.collect.Iterables;
import com.syvilia.base.types.Declaration;
import com.syvilia.base.types.Operation;
import com.syvilia.base.types.Type;
import com.syvilia.base.types.TypedElement;
import com.syvilia.sct.model.sexec.ExecutionFlow;
import com.syvilia.sct.model.sexec.TimeEvent;
import com.syvilia.sct.model.sgraph.Scope;

import java.util.List;
import java.util.Set;

import org.eclipse.emf.common.util.EList;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;

public class CYETExtensions {

	/**
	 * Extract all the types that occur in the {@link TypedElement}s of the
	 * given {@link ExecutionFlow}.
	 * 
	 * @param it
	 *            Execution flow to extract types from
	 * @return Set of all types used by the given {@link ExecutionFlow}
	 */
	public Set<Type> tracingTypes(ExecutionFlow it) {
		// Elements without a type are dropped before building the set, so the result never holds
		// null and each type appears once even if many elements share it.
		return ((IterableExtensions.<Type> toSet(((IterableExtensions
				.<Type> filterNull(((ListExtensions.<TypedElement, Type> map(
						tracedTypedElements(it), (TypedElement e) -> {
							return e.getType();
						})))))))));
	}

	/**
	 * Extract all {@link TypedElement}s from the given
	 * {@link ExecutionFlow}'s {@link Scope}s (excluding {@link TimeEvent}s
	 * and {@link Operation}s).
	 * 
	 * @param it
	 *            Execution flow to extract typed elements from
	 * @return List of all typed elements defined in the given
	 *         {@link ExecutionFlow}
	 */
	public List<TypedElement> tracedTypedElements(ExecutionFlow it) {
		// Collects declarations of all scopes in scope order. Time events and operations are
		// removed first, then the class filter silently drops any declaration that is not a
		// TypedElement.
		return IterableExtensions.toList(Iterables.<TypedElement> filter(
				IterableExtensions.<Declaration> filter(
						Iterables.<Declaration> concat(ListExtensions
								.<Scope, EList<Declaration>> map(it.getScopes(),
										(Scope s) -> {
											return s.getDeclarations();
										})),
						(Declaration d) -> {
							// Only time events and operations are excluded here; every other
							// declaration kind reaches the TypedElement filter.
							return !((d instanceof TimeEvent)
									|| (d instanceof Operation));
						}), TypedElement.class));
	}

}
