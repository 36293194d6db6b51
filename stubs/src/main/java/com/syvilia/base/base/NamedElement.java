/*
 * Stand-in for the host tool's model base: a plain EMF object with a name that holds the objects
 * it contains, so that eContainer(), eContents(), eAllContents() and eResource() work as in the
 * tool's generated models.
 */
package com.syvilia.base.base;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

public class NamedElement extends MinimalEObjectImpl.Container {

	protected String name;

	private final List<EList<? extends EObject>> containments = new ArrayList<>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * A list whose elements this object contains: adding one makes this object its container.
	 */
	protected <T extends EObject> EList<T> containment() {
		EList<T> list = new BasicEList<T>() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void didAdd(int index, T object) {
				((InternalEObject) object).eBasicSetContainer(NamedElement.this, -1, null);
			}

			@Override
			protected void didRemove(int index, T object) {
				((InternalEObject) object).eBasicSetContainer(null, -1, null);
			}
		};
		containments.add(list);
		return list;
	}

	/**
	 * Makes this object the container of a single contained element.
	 */
	protected <T extends EObject> T contain(T object) {
		if (object != null) {
			((InternalEObject) object).eBasicSetContainer(this, -1, null);
		}
		return object;
	}

	@Override
	public EList<EObject> eContents() {
		EList<EObject> contents = new BasicEList<>();
		for (EList<? extends EObject> list : containments) {
			contents.addAll(list);
		}
		return ECollections.unmodifiableEList(contents);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " " + name;
	}
}
