/*
 * Stand-in for the host tool's qualified name provider: an element is named by the names along
 * its containment path, e.g. statechart "light", region "main", state "On" give "light.main.On";
 * unnamed containers are left out.
 */
package com.syvilia.base.base;

import java.util.LinkedList;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.naming.IQualifiedNameProvider;
import org.eclipse.xtext.naming.QualifiedName;

public class ContainmentQualifiedNameProvider extends IQualifiedNameProvider.AbstractImpl {

	@Override
	public QualifiedName getFullyQualifiedName(EObject obj) {
		LinkedList<String> segments = new LinkedList<>();
		for (EObject o = obj; o != null; o = o.eContainer()) {
			if (o instanceof NamedElement && ((NamedElement) o).getName() != null
					&& !((NamedElement) o).getName().isEmpty()) {
				segments.addFirst(((NamedElement) o).getName());
			}
		}
		return segments.isEmpty() ? null : QualifiedName.create(segments);
	}
}
