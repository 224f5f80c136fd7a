/*
 * Maps an operation code, fixed at construction, onto one static java.nio.file.Files call, so one
 * instance can serve as a one-, three- or four-argument I/O function. Each apply overload casts
 * its Object arguments to the chosen Files method's parameter types and returns its result, boxed
 * where primitive. Each code has a case in just one overload; in the other two it reaches that
 * overload's fallback call.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.CopyOption;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOQuadFunction;
import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.function.IOTriFunction;
import org.apache.commons.io.function.b0_2;
import org.apache.commons.io.function.l0_2;
import org.apache.commons.io.function.v_2;

/** Runs the {@link Files} operation selected by {@link #j}. */
public final class d implements IOFunction, IOTriFunction, IOQuadFunction {
	/**
	 * Final, so an instance's operation never changes; codes 0 to 27 have cases, and any other
	 * value runs the fallback of whichever apply overload is called.
	 */
	public final int j;

	public d(int something) {
		j = something;
	}

	@Override
	public IOConsumer andThen(Consumer consumer) {
		int statSwitchOn_07 = j;
		return v_2.a(this, consumer);
	}

	@Override
	public Object apply(Object object) throws IOException {
		int switchOperationCode_07 = j;
		// Cast before the switch, so a non-Path argument throws ClassCastException whatever the
		// code.
		Path nioPath = (Path) object;
		// Codes of the three- and four-argument overloads break out here and, like unknown codes,
		// run the readAllLines fallback; for example j = 11 returns the size as a boxed Long, j =
		// 22 a Boolean.
		switch (switchOperationCode_07) {
			case 0:
				return Files.getFileStore(nioPath);
			case 1:
			case 2:
			case 3:
			case 4:
			case 6:
			case 8:
			case 9:
			case 10:
			case 12:
			case 13:
			case 15:
			case 17:
			case 19:
			case 20:
			case 21:
			case 23:
				break;
			case 5:
				return Files.list(nioPath);
			case 7:
				return Files.readAllBytes(nioPath);
			case 11:
				return Files.size(nioPath);
			case 14:
				return Files.newBufferedReader(nioPath);
			case 16:
				return Files.readSymbolicLink(nioPath);
			case 18:
				return Files.probeContentType(nioPath);
			case 22:
				return Files.isHidden(nioPath);
			case 24:
				return Files.deleteIfExists(nioPath);
			case 25:
				return Files.readAllLines(nioPath);
			case 26:
				return Files.lines(nioPath);
			case 27:
				return Files.newDirectoryStream(nioPath);
		} // switch
		// Also reached by case 25; reads the whole file into a list of lines decoded as UTF-8.
		return Files.readAllLines(nioPath);
	}

	@Override
	public Function asFunction() {
		int switchEquality_07 = j;
		// Every branch, the fallback included, returns v_2.e(this), so the code does not change
		// the result.
		switch (switchEquality_07) {
			case 0:
				return v_2.e(this);
			case 1:
			case 2:
			case 3:
			case 4:
			case 6:
			case 8:
			case 9:
			case 10:
			case 12:
			case 13:
			case 15:
			case 17:
			case 19:
			case 20:
			case 21:
			case 23:
				break;
			case 5:
				return v_2.e(this);
			case 7:
				return v_2.e(this);
			case 11:
				return v_2.e(this);
			case 14:
				return v_2.e(this);
			case 16:
				return v_2.e(this);
			case 18:
				return v_2.e(this);
			case 22:
				return v_2.e(this);
			case 24:
				return v_2.e(this);
			case 25:
				break;
			case 26:
				return v_2.e(this);
			case 27:
				return v_2.e(this);
		} // switch
		return v_2.e(this);
	}

	@Override
	public IOFunction compose(Function function) {
		int composeOperation = j;
		return v_2.f(this, function);
	}

	@Override
	public IOConsumer andThen(IOConsumer consumer) {
		int switchPrName_07 = j;
		return v_2.b(this, consumer);
	}

	@Override
	public Object apply(Object object, Object object1, Object object2) throws IOException {
		int switchIdentifier_07 = j;
		// One- and four-argument codes break out and, like unknown codes, reach the Files.copy
		// fallback; a wrongly typed argument throws ClassCastException at its cast.
		switch (switchIdentifier_07) {
			case 0:
			case 5:
			case 7:
			case 11:
			case 14:
			case 16:
			case 18:
			case 22:
			case 24:
			case 26:
			case 27:
				break;
			case 1:
				return Files.readAttributes((Path) object, (String) object1, (LinkOption[]) object2);
			case 2:
				return Files.createTempDirectory((Path) object, (String) object1, (FileAttribute<?>[]) object2);
			case 3:
				return Files.copy((InputStream) object, (Path) object1, (CopyOption[]) object2);
			case 4:
				return Files.write((Path) object, (byte[]) object1, (OpenOption[]) object2);
			case 6:
				// Casting an Object to int unboxes an Integer, so a null or non-Integer depth
				// fails before the walk starts.
				return Files.walk((Path) object, (int) object1, (FileVisitOption[]) object2);
			case 8:
				return Files.getAttribute((Path) object, (String) object1, (LinkOption[]) object2);
			case 9:
				return Files.move((Path) object, (Path) object1, (CopyOption[]) object2);
			case 10:
				return Files.readAttributes((Path) object, (Class) object1, (LinkOption[]) object2);
			case 12:
				return Files.createTempFile((String) object, (String) object1, (FileAttribute<?>[]) object2);
			case 13:
				return Files.newBufferedWriter((Path) object, (Charset) object1, (OpenOption[]) object2);
			case 15:
			case 17:
			case 19:
				break;
			case 20:
				return Files.write((Path) object, (Iterable<? extends CharSequence>) object1, (OpenOption[]) object2);
			case 21:
				return Files.newByteChannel((Path) object, (Set<? extends OpenOption>) object1, (FileAttribute<?>[]) object2);
			case 23:
				return Files.createSymbolicLink((Path) object, (Path) object1, (FileAttribute<?>[]) object2);
		} // switch
		// Fallback copies one path to another; for example j = 0 with three arguments ends here,
		// not at getFileStore.
		return Files.copy((Path) object, (Path) object1, (CopyOption[]) object2);
	}

	@Override
	public IOFunction compose(IOFunction dummyInstance) {
		int switchSwName_07 = j;
		return v_2.g(this, dummyInstance);
	}

	@Override
	public IOFunction andThen(Function function) {
		int dummyVal_287 = j;
		return v_2.c(this, function);
	}

	@Override
	public Object apply(Object nioPath, Object stringA, Object stringB, Object object) throws IOException {
		int tswitchOperationCode_07 = j;
		Path pathNioPath = (Path) nioPath;
		// Only codes 15, 17 and 19 have cases; every other code, known or not, runs walkFileTree
		// below with options, an Integer depth and a visitor.
		switch (tswitchOperationCode_07) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 16:
			case 18:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
				break;
			case 15:
				// setAttribute takes its value as a plain Object, so stringB is passed uncast.
				return Files.setAttribute(pathNioPath, (String) stringA, stringB, (LinkOption[]) object);
			case 17:
				return Files.write(pathNioPath, (Iterable<? extends CharSequence>) stringA, (Charset) stringB, (OpenOption[]) object);
			case 19:
				return Files.createTempFile(pathNioPath, (String) stringA, (String) stringB, (FileAttribute<?>[]) object);
		} // switch
		return Files.walkFileTree(pathNioPath, (Set<FileVisitOption>) stringA, (int) stringB, (FileVisitor<? super Path>) object);
	}

	@Override
	public IOSupplier compose(Supplier supplier) {
		int switchTypeId = j;
		return v_2.h(this, supplier);
	}

	@Override
	public IOFunction andThen_3(IOFunction elseClause) {
		int switchExpressionValue = j;
		return v_2.d(this, elseClause);
	}

	@Override
	public IOSupplier compose(IOSupplier supplier) {
		int breakpointContainer = j;
		return v_2.i(this, supplier);
	}

	/**
	 * These two compose through b0_2 and l0_2 and return four- and three-argument function types,
	 * unlike the other compositions.
	 */
	@Override
	public IOQuadFunction andThen_2(IOFunction afterFunction) {
		int switchIndex = j;
		return b0_2.a(this, afterFunction);
	}

	@Override
	public IOTriFunction andThen(IOFunction after) {
		int internalCode = j;
		return l0_2.a(this, after);
	}
}
