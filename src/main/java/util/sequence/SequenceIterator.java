/*
 * An Iterator that also acts as the Continuation of a suspended sequence producer. hasNext resumes
 * the producer through parentIterator until it has either a single value or a nested iterator
 * ready. next hands out that value, or the nested iterator's items one at a time. When the
 * producer finishes, resumeWith marks the iterator done. This class never sets state 3, value or
 * parentIterator itself; those public fields are filled in from outside.
 */
package util.sequence;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

public final class SequenceIterator implements Iterator, Continuation {
	// 0: not ready, 1: iterating a nested iterator, 2: nested iterator has an item,
	// 3: single value ready, 4: done, 5: failed
	public int state = 0;
	/**
	 * The single item waiting in state 3; next clears it once returned.
	 */
	public Object value;
	/**
	 * The nested iterator being drained in states 1 and 2; cleared when it runs out.
	 */
	public Iterator iterator;
	/**
	 * The producer's continuation, resumed and cleared by hasNext whenever more items are needed.
	 */
	public Continuation parentIterator;

	/**
	 * Called when the producer completes. A failure result is rethrown; otherwise the iterator
	 * moves to done (4).
	 */
	public final void resumeWith(Object result) {
		ResultKt.throwOnFailure(result);
		this.state = 4;
	}

	public final CoroutineContext getContext() {
		return EmptyCoroutineContext.INSTANCE;
	}

	/**
	 * Done (4) gives NoSuchElementException, failed (5) gives "Iterator has failed.", and any
	 * other state gives an unexpected-state error.
	 */
	public final RuntimeException createStateException() {
		int currentState = this.state;
		if (currentState != 4) {
			return (RuntimeException)(currentState != 5 ? (new IllegalStateException("Unexpected state of the iterator: " + this.state)) : (new IllegalStateException("Iterator has failed.")));
		} else {
			return new NoSuchElementException();
		}
	}

	/**
	 * Loops until the state can answer: 2 or 3 return true, 4 returns false, and 5 or an unknown
	 * state throws. States 0 and an exhausted 1 resume the producer and look again.
	 */
	public final boolean hasNext() {
		while(true) {
			int currentState = this.state;
			if (currentState != 0) {
				if (currentState != 1) {
					if (currentState != 2 && currentState != 3) {
						if (currentState == 4) {
							return false;
						} else {
							throw this.createStateException();
						}
					} else {
						return true;
					}
				} else {
					Iterator current = this.iterator;
					Intrinsics.checkNotNull(current);
					// While the nested iterator still has items, one is reported ready without
					// resuming the producer.
					if (current.hasNext()) {
						this.state = 2;
						return true;
					}

					this.iterator = null;
				}
			}

			// The state is marked failed before resuming, so a producer that returns without
			// storing a new state makes the next pass throw instead of looping. parentIterator is
			// cleared first, so each suspension is resumed only once.
			this.state = 5;
			Continuation parent = this.parentIterator;
			Intrinsics.checkNotNull(parent);
			this.parentIterator = null;
			parent.resumeWith(Unit.INSTANCE);
		}
	}

	public final Object next() {
		int currentState = this.state;
		// States 0 and 1 first let hasNext prepare an item, then recurse once into the ready
		// state.
		if (currentState == 0 || currentState == 1) {
			if (!this.hasNext()) {
				throw new NoSuchElementException();
			}

			return this.next();
		} else if (currentState != 2) {
			if (currentState != 3) {
				throw this.createStateException();
			} else {
				// Going back to 0 makes the next hasNext resume the producer. Clearing value drops
				// the reference to the returned item.
				this.state = 0;
				Object obj = this.value;
				this.value = null;
				return obj;
			}
		} else {
			// Goes back to 1, so the nested iterator is checked again before the producer is
			// resumed.
			this.state = 1;
			Iterator current = this.iterator;
			Intrinsics.checkNotNull(current);
			return current.next();
		}
	}

	/**
	 * Removal is never supported.
	 */
	public final void remove() {
		throw new UnsupportedOperationException("Operation is not supported for read-only collection");
	}
}
